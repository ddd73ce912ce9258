/*
 * Stand-in for one element of a page of a guide library that no registry serves. SinglePage only
 * holds a list of them and calls none of their members, so the stand-in has none.
 */
package com.chechezhi.ui.guide;

public class SingleElement {
}
