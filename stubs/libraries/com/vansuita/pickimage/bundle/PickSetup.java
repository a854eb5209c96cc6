// Stand-in for the image picker (com.vansuita.pickimage): the picker's setup; nothing is configurable in this stand-in.
package com.vansuita.pickimage.bundle;

/**
 * Empty in this stub, unlike the library's configurable setup.
 */
public class PickSetup {
}
