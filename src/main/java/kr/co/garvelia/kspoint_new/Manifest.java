/*
 * Declares the app's custom C2D_MESSAGE permission name as a string constant.
 */
package kr.co.garvelia.kspoint_new;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "kr.co.garvelia.kspoint_new.permission.C2D_MESSAGE";
    }
}
