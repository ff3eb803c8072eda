/*
 * Adds nothing to ApplicationEx, so it behaves exactly like its parent.
 */
package vaha.recipesbase;

public class ApplicationEx2 extends vaha.recipesbase.ApplicationEx
{
}
