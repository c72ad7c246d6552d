/*
 * Declares an empty public class with no fields or methods of its own.
 */
package okhttp3;

public class Address_$$ExternalSynthetic0 {
}
