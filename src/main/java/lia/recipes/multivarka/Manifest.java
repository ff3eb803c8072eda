/*
 * Holds the name string of this package's C2D_MESSAGE permission.
 */
package lia.recipes.multivarka;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="lia.recipes.multivarka.permission.C2D_MESSAGE"; 
    }
}
