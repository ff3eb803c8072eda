/*
 * Abstract task base whose id and completion message are null, so no completion notice is sent.
 */
package vaha.recipesbase.service;

import android.os.Message;

public abstract class UpdateDigests implements IRunnable{
	@Override
	public Message compliteMessage() {
		return null;
	}

	@Override
	public Long getId() {
		return null;
	}
}
