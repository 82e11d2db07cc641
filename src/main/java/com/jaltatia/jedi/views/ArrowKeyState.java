/*
 * Keeps one static flag shared by every caller: pressed() sets it, released() clears it, and
 * isDown() reads it.
 */
package com.jaltatia.jedi.views;

public class ArrowKeyState
{
    private static boolean _arrowPressed = false;
    
    public static void pressed()
    {
        _arrowPressed = true;
    }
    
    public static void released()
    {
        _arrowPressed = false;
    }
    
    public static boolean isDown()
    {
        return _arrowPressed;
    }
}
