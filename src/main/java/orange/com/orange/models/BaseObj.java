/*
 * Empty base class with no fields or methods of its own.
 */
package orange.com.orange.models;

public class BaseObj {
}
