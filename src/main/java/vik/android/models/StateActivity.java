/*
 * Names two activity states, Indiling and Process.
 */
package vik.android.models;

public enum StateActivity {
Indiling,
Process,
}
