/*
 * Declares an empty package-private class with no members.
 */
package com.jaltatia.jedi.views;

class CmdPanel$1 {
}
