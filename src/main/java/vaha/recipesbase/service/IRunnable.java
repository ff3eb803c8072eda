package vaha.recipesbase.service;

import android.os.Message;

/**
 * Интерфейс который должны имплементировать все классы которые реализуются через службу
 */
public interface IRunnable extends Runnable {
	/**
	 * Идентификатор события
	 */
	public Long getId();

	/**
	 * Сообщение которое отправим по окончании работы
	 */
	public Message compliteMessage();
}
