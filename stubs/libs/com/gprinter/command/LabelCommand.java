/*
 * Stand-in written for this project. It replaces LabelCommand of the Gprinter SDK
 * (com.gprinter.command), which no registry serves. It is not that library's code: it writes the
 * TSC label printer commands (TSPL text, one command a line ended by CR LF) the app asks for, as
 * bytes; texts are encoded in GB18030 so the printer's simplified Chinese font shows them.
 */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {

    private static final Charset ENCODING = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<>();

    public enum DIRECTION {
        BACKWARD(1);
        private final int value;
        DIRECTION(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum MIRROR {
        NORMAL(0);
        private final int value;
        MIRROR(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    /** Whether the printer answers after each label (SET RESPONSE). */
    public enum RESPONSE_MODE {
        ON("ON");
        private final String value;
        RESPONSE_MODE(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum BARCODETYPE {
        CODE128("128");
        private final String value;
        BARCODETYPE(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /** Whether the barcode's digits are printed under it. */
    public enum READABEL {
        EANBEL(1);
        private final int value;
        READABEL(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum ROTATION {
        ROTATION_0(0);
        private final int value;
        ROTATION(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    /** Printer-resident font: TSS24.BF2 is the 24-dot simplified Chinese font. */
    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");
        private final String value;
        FONTTYPE(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /** Enlargement of a text along one axis. */
    public enum FONTMUL {
        MUL_1(1), MUL_2(2);
        private final int value;
        FONTMUL(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    /** Cash drawer pin: F5 = pin 5 (1). */
    public enum FOOT {
        F5(1);
        private final int value;
        FOOT(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public LabelCommand() {
    }

    /** Label width and height in millimetres. */
    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    /** Gap between labels in millimetres (0 for continuous paper). */
    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.getValue() + "," + mirror.getValue());
    }

    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        add("SET RESPONSE " + mode.getValue());
    }

    /** Origin of the label's coordinates, in dots. */
    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addTear(EscCommand.ENABLE enable) {
        add("SET TEAR " + enable.getValue());
    }

    /** Clears the image buffer. */
    public void addCls() {
        add("CLS");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable,
                             ROTATION rotation, int narrow, int wide, String content) {
        add("BARCODE " + x + "," + y + ",\"" + type.getValue() + "\"," + height + ","
                + readable.getValue() + "," + rotation.getValue() + "," + narrow + "," + wide
                + ",\"" + quoted(content) + "\"");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale,
                        String text) {
        add("TEXT " + x + "," + y + ",\"" + font.getValue() + "\"," + rotation.getValue() + ","
                + xScale.getValue() + "," + yScale.getValue() + ",\"" + quoted(text) + "\"");
    }

    /** A filled rectangle (a line) at x,y, width by height dots. */
    public void addBar(int x, int y, int width, int height) {
        add("BAR " + x + "," + y + "," + width + "," + height);
    }

    /** Prints the buffer: m sets of n copies. */
    public void addPrint(int m, int n) {
        add("PRINT " + m + "," + n);
    }

    public void addSound(int level, int interval) {
        add("SOUND " + level + "," + interval);
    }

    /** Opens the cash drawer on that pin, pulse on/off times in units of 2 ms. */
    public void addCashdrwer(FOOT foot, int onTime, int offTime) {
        add("CASHDRAWER " + foot.getValue() + "," + onTime + "," + offTime);
    }

    /** All commands added so far, as the bytes to send to the printer. */
    public Vector<Byte> getCommand() {
        return command;
    }

    /** Null prints nothing; a double quote is written as TSPL's \["]. */
    private static String quoted(String text) {
        return text == null ? "" : text.replace("\"", "\\[\"]");
    }

    private void add(String line) {
        byte[] bytes = (line + "\r\n").getBytes(ENCODING);
        for (byte b : bytes) {
            command.add(b);
        }
    }
}
