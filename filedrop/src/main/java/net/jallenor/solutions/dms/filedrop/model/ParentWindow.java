/*
 * Has no fields or methods; MacOSSystem returns null where one is expected.
 */
package net.jallenor.solutions.dms.filedrop.model;

public class ParentWindow {
}
