/**
 * One node of a byte-matching tree stored as an array. code is the value a node matches: either a
 * byte value 0 to 255, with the control characters named above, or a special code from 256 up. The
 * special codes match any byte, a decimal argument, a length byte or a data block. bro is the
 * array index of the alternative to try when the code does not match, and son is what follows a
 * match. The fields are private and have no setters, so a node cannot change after construction.
 */
class EmulationNode {

    public static final short NUL = 0;
    public static final short SOH = 1;
    public static final short STX = 2;
    public static final short ETX = 3;
    public static final short EOT = 4;
    public static final short ENQ = 5;
    public static final short ACK = 6;
    public static final short BEL = 7;
    public static final short BS = 8;
    public static final short HT = 9;
    public static final short TAB = 9;
    public static final short LF = 10;
    public static final short VT = 11;
    public static final short FF = 12;
    public static final short CR = 13;
    public static final short SO = 14;
    public static final short SI = 15;
    public static final short DLE = 16;
    public static final short DC1 = 17;
    public static final short DC2 = 18;
    public static final short DC3 = 19;
    public static final short DC4 = 20;
    public static final short NAK = 21;
    public static final short SYN = 22;
    public static final short ETB = 23;
    public static final short CAN = 24;
    public static final short EM = 25;
    public static final short SUB = 26;
    public static final short ESC = 27;
    public static final short RS = 30;
    public static final short US = 31;
    public static final short SP = 32;
    public static final short DEL = 127;
    public static final short ANYBYTE = 256;
    public static final short ANSIARG = 257;
    public static final short BYTECNT = 258;
    public static final short DATA = 259;
    public static final short ANYASCII = 260;
    private short code;
    private short bro;
    private short son;

    public EmulationNode(short code, short bro, short son) {
        this.code = code;
        this.bro = bro;
        this.son = son;
    }

    public short getCode() {
        return code;
    }

    public short getBro() {
        return bro;
    }

    public short getSon() {
        return son;
    }

}
