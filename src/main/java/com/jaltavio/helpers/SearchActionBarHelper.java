/*
 * Declares an empty public class with no members.
 */
package com.jaltavio.helpers;

public class SearchActionBarHelper
{
}
