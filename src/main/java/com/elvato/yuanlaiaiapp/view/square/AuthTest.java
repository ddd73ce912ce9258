/*
 * Declares an empty public class with no fields or methods.
 */
package com.elvato.yuanlaiaiapp.view.square;

public class AuthTest {
}
