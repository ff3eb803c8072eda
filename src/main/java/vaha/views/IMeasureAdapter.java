/*
 * Adapter contract exposing an item count and a call to measure items for a given length.
 */
package vaha.views;

public interface IMeasureAdapter {
	int getCount();

	void measureItems(int nLen);
}
