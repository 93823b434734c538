/*
 * Stand-in written for this project. It replaces EscCommand of the Gprinter SDK
 * (com.gprinter.command), which no registry serves. It is not that library's code: only the
 * switch the app passes to LabelCommand.addTear.
 */
package com.gprinter.command;

public class EscCommand {

    public enum ENABLE {
        ON("ON");

        private final String value;

        ENABLE(String value) {
            this.value = value;
        }

        /** the word the printer command takes */
        public String getValue() {
            return value;
        }
    }
}
