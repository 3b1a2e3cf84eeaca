/*
 * Callbacks the keypad activities call on their host during setup and entry.
 */
package kr.co.garvelia.kspoint_new.util;

public interface KeyboardActivityInterface {

    void actInit();

    void setBackSpaceExpText();

    void inputSixData(String text);
}
