/*
 * Keeps three fixed 32-character hexadecimal strings in one public static array.
 */
package constants;

public abstract class AppConstants {

    public static final String[] hashIds = {
            "7bc3b8dc33eb4e779f791ee8d45b9804",
            "fc1fa2f1f87849d5a532e83889337fd5",
            "c1a151dbd9564795938a79e1781a0ddc"
    };

}
