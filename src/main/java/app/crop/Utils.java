/*
 * Final class in the crop package that declares no members.
 */
package app.crop;

public  final class Utils {
    }
