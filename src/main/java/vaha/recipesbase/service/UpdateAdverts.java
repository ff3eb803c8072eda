/*
 * Empty class with no fields or methods; it does nothing.
 */
package vaha.recipesbase.service;

public class UpdateAdverts {
}
