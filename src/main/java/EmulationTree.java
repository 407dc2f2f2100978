/**
 * Parses a terminal byte stream incrementally by walking a node table, so a sequence split across
 * calls resumes where it stopped. processSequence consumes input until it finds a run of printable
 * ASCII at the root or reaches a negative son. A printable run is copied into the data buffer and
 * reported with the root's bro as the function; for a negative son, its negation becomes the
 * function. In both cases it returns true, and bytesProcessed tells the caller how far it got. It
 * returns false once input runs out mid-sequence. Arguments and data gathered on the way are read
 * through the getters, and setFullEmulation switches to the larger table.
 */
class EmulationTree {
    private EmulationNode nodes[];
    private byte emulationLevel;
    private short nodeIndex;
    private byte args[] = new byte[15];
    private short argCount;
    private short dataLength;
    private boolean lengthRead;
    private short dataPos;
    private byte dataBuffer[];
    private int functionToProcess;
    private int bytesProcessed;
    private int dataStart;
    private boolean nulSkipArmed = false;
    private boolean dataLengthHighBit = false;
    // Each node matches a code; bro is the alternative node, son the next node or, if negative, the function to run.
    private static final EmulationNode defaultNodes[] = {
            new EmulationNode((short) 0, (short) 0, (short) 1),
            new EmulationNode((short) 0, (short) 4, (short) 2),
            new EmulationNode((short) 256, (short) 0, (short) 3),
            new EmulationNode((short) 8, (short) 0, (short) -14),
            new EmulationNode((short) 7, (short) 5, (short) -21),
            new EmulationNode((short) 8, (short) 6, (short) -22),
            new EmulationNode((short) 9, (short) 7, (short) -3),
            new EmulationNode((short) 10, (short) 8, (short) -1),
            new EmulationNode((short) 13, (short) 9, (short) -2),
            new EmulationNode((short) 27, (short) 0, (short) 10),
            new EmulationNode((short) 73, (short) 15, (short) 11),
            new EmulationNode((short) 256, (short) 0, (short) 12),
            new EmulationNode((short) 258, (short) 0, (short) 13),
            new EmulationNode((short) 259, (short) 0, (short) 14),
            new EmulationNode((short) 256, (short) 0, (short) -34),
            new EmulationNode((short) 83, (short) 19, (short) 16),
            new EmulationNode((short) 256, (short) 0, (short) 17),
            new EmulationNode((short) 258, (short) 0, (short) 18),
            new EmulationNode((short) 259, (short) 0, (short) -84),
            new EmulationNode((short) 89, (short) 22, (short) 20),
            new EmulationNode((short) 258, (short) 0, (short) 21),
            new EmulationNode((short) 259, (short) 0, (short) -48),
            new EmulationNode((short) 90, (short) 0, (short) -82)};

    private static final EmulationNode fullNodes[] = {
            new EmulationNode((short) 0, (short) 0, (short) 1),
            new EmulationNode((short) 0, (short) 23, (short) 2),
            new EmulationNode((short) 256, (short) 0, (short) 3),
            new EmulationNode((short) 8, (short) 0, (short) -14),
            new EmulationNode((short) 7, (short) 5, (short) -21),
            new EmulationNode((short) 8, (short) 6, (short) -22),
            new EmulationNode((short) 9, (short) 7, (short) -3),
            new EmulationNode((short) 10, (short) 45, (short) -1),
            new EmulationNode((short) 13, (short) 48, (short) -2),
            new EmulationNode((short) 27, (short) 130, (short) 57),
            new EmulationNode((short) 73, (short) 79, (short) 11),
            new EmulationNode((short) 256, (short) 0, (short) 12),
            new EmulationNode((short) 258, (short) 0, (short) 13),
            new EmulationNode((short) 259, (short) 0, (short) 14),
            new EmulationNode((short) 256, (short) 0, (short) -34),
            new EmulationNode((short) 83, (short) 113, (short) 16),
            new EmulationNode((short) 256, (short) 0, (short) 17),
            new EmulationNode((short) 258, (short) 0, (short) 18),
            new EmulationNode((short) 259, (short) 0, (short) -84),
            new EmulationNode((short) 89, (short) 22, (short) 20),
            new EmulationNode((short) 258, (short) 0, (short) 21),
            new EmulationNode((short) 259, (short) 0, (short) -48),
            new EmulationNode((short) 90, (short) 135, (short) -82),
            new EmulationNode((short) 1, (short) 25, (short) 24),
            new EmulationNode((short) 256, (short) 0, (short) -15),
            new EmulationNode((short) 2, (short) 28, (short) 26),
            new EmulationNode((short) 256, (short) 0, (short) 27),
            new EmulationNode((short) 256, (short) 0, (short) -16),
            new EmulationNode((short) 3, (short) 31, (short) 29),
            new EmulationNode((short) 256, (short) 0, (short) 30),
            new EmulationNode((short) 256, (short) 0, (short) -17),
            new EmulationNode((short) 4, (short) 35, (short) 32),
            new EmulationNode((short) 256, (short) 0, (short) 33),
            new EmulationNode((short) 256, (short) 0, (short) 34),
            new EmulationNode((short) 256, (short) 0, (short) -18),
            new EmulationNode((short) 5, (short) 38, (short) 36),
            new EmulationNode((short) 256, (short) 0, (short) 37),
            new EmulationNode((short) 256, (short) 0, (short) -19),
            new EmulationNode((short) 6, (short) 4, (short) 39),
            new EmulationNode((short) 256, (short) 0, (short) 40),
            new EmulationNode((short) 256, (short) 0, (short) 41),
            new EmulationNode((short) 256, (short) 0, (short) 42),
            new EmulationNode((short) 256, (short) 0, (short) 43),
            new EmulationNode((short) 256, (short) 0, (short) 44),
            new EmulationNode((short) 256, (short) 0, (short) -20),
            new EmulationNode((short) 11, (short) 47, (short) 46),
            new EmulationNode((short) 256, (short) 0, (short) -23),
            new EmulationNode((short) 12, (short) 8, (short) -24),
            new EmulationNode((short) 14, (short) 49, (short) -25),
            new EmulationNode((short) 15, (short) 50, (short) -26),
            new EmulationNode((short) 16, (short) 51, (short) -45),
            new EmulationNode((short) 17, (short) 9, (short) 52),
            new EmulationNode((short) 256, (short) 0, (short) 53),
            new EmulationNode((short) 256, (short) 0, (short) 54),
            new EmulationNode((short) 258, (short) 0, (short) 55),
            new EmulationNode((short) 258, (short) 0, (short) 56),
            new EmulationNode((short) 259, (short) 0, (short) -81),
            new EmulationNode((short) 6, (short) 59, (short) 58),
            new EmulationNode((short) 256, (short) 0, (short) -78),
            new EmulationNode((short) 21, (short) 60, (short) -46),
            new EmulationNode((short) 65, (short) 62, (short) 61),
            new EmulationNode((short) 256, (short) 0, (short) -47),
            new EmulationNode((short) 66, (short) 64, (short) 63),
            new EmulationNode((short) 256, (short) 0, (short) -27),
            new EmulationNode((short) 67, (short) 66, (short) 65),
            new EmulationNode((short) 256, (short) 0, (short) -28),
            new EmulationNode((short) 68, (short) 71, (short) 67),
            new EmulationNode((short) 256, (short) 0, (short) 68),
            new EmulationNode((short) 258, (short) 0, (short) 69),
            new EmulationNode((short) 258, (short) 0, (short) 70),
            new EmulationNode((short) 259, (short) 0, (short) -29),
            new EmulationNode((short) 69, (short) 72, (short) -30),
            new EmulationNode((short) 70, (short) 73, (short) -31),
            new EmulationNode((short) 71, (short) 77, (short) 74),
            new EmulationNode((short) 258, (short) 0, (short) 75),
            new EmulationNode((short) 258, (short) 0, (short) 76),
            new EmulationNode((short) 259, (short) 0, (short) -32),
            new EmulationNode((short) 72, (short) 10, (short) 78),
            new EmulationNode((short) 256, (short) 0, (short) -33),
            new EmulationNode((short) 74, (short) 81, (short) 80),
            new EmulationNode((short) 256, (short) 0, (short) -35),
            new EmulationNode((short) 75, (short) 84, (short) 82),
            new EmulationNode((short) 256, (short) 0, (short) 83),
            new EmulationNode((short) 256, (short) 0, (short) -36),
            new EmulationNode((short) 76, (short) 89, (short) 85),
            new EmulationNode((short) 256, (short) 0, (short) 86),
            new EmulationNode((short) 258, (short) 0, (short) 87),
            new EmulationNode((short) 258, (short) 0, (short) 88),
            new EmulationNode((short) 259, (short) 0, (short) -153),
            new EmulationNode((short) 77, (short) 91, (short) 90),
            new EmulationNode((short) 256, (short) 0, (short) -37),
            new EmulationNode((short) 78, (short) 97, (short) 92),
            new EmulationNode((short) 258, (short) 0, (short) 93),
            new EmulationNode((short) 258, (short) 0, (short) 94),
            new EmulationNode((short) 256, (short) 0, (short) 95),
            new EmulationNode((short) 256, (short) 0, (short) 96),
            new EmulationNode((short) 259, (short) 0, (short) -150),
            new EmulationNode((short) 79, (short) 102, (short) 98),
            new EmulationNode((short) 256, (short) 0, (short) 99),
            new EmulationNode((short) 258, (short) 0, (short) 100),
            new EmulationNode((short) 259, (short) 0, (short) 101),
            new EmulationNode((short) 256, (short) 0, (short) -43),
            new EmulationNode((short) 80, (short) 104, (short) 103),
            new EmulationNode((short) 256, (short) 0, (short) -38),
            new EmulationNode((short) 81, (short) 109, (short) 105),
            new EmulationNode((short) 256, (short) 0, (short) 106),
            new EmulationNode((short) 256, (short) 0, (short) 107),
            new EmulationNode((short) 256, (short) 0, (short) 108),
            new EmulationNode((short) 256, (short) 0, (short) -149),
            new EmulationNode((short) 82, (short) 15, (short) 110),
            new EmulationNode((short) 256, (short) 0, (short) 111),
            new EmulationNode((short) 258, (short) 0, (short) 112),
            new EmulationNode((short) 259, (short) 0, (short) -39),
            new EmulationNode((short) 84, (short) 116, (short) 114),
            new EmulationNode((short) 258, (short) 0, (short) 115),
            new EmulationNode((short) 259, (short) 0, (short) -44),
            new EmulationNode((short) 85, (short) 122, (short) 117),
            new EmulationNode((short) 258, (short) 0, (short) 118),
            new EmulationNode((short) 258, (short) 0, (short) 119),
            new EmulationNode((short) 256, (short) 0, (short) 120),
            new EmulationNode((short) 256, (short) 0, (short) 121),
            new EmulationNode((short) 259, (short) 0, (short) -85),
            new EmulationNode((short) 86, (short) 124, (short) 123),
            new EmulationNode((short) 256, (short) 0, (short) -41),
            new EmulationNode((short) 87, (short) 126, (short) 125),
            new EmulationNode((short) 256, (short) 0, (short) -42),
            new EmulationNode((short) 88, (short) 19, (short) -83),
            new EmulationNode((short) 116, (short) 0, (short) 128),
            new EmulationNode((short) 258, (short) 0, (short) 129),
            new EmulationNode((short) 259, (short) 0, (short) -151),
            new EmulationNode((short) 28, (short) 0, (short) 131),
            new EmulationNode((short) 256, (short) 0, (short) 132),
            new EmulationNode((short) 258, (short) 0, (short) 133),
            new EmulationNode((short) 258, (short) 0, (short) 134),
            new EmulationNode((short) 259, (short) 0, (short) -40),
            new EmulationNode((short) 109, (short) 127, (short) 136),
            new EmulationNode((short) 256, (short) 0, (short) 137),
            new EmulationNode((short) 258, (short) 0, (short) 138),
            new EmulationNode((short) 258, (short) 0, (short) 139),
            new EmulationNode((short) 259, (short) 0, (short) -154)};

    EmulationTree() {
        nodes = defaultNodes;
        emulationLevel = 18;
        reset();
    }

    public void setFullEmulation() {
        nodes = fullNodes;
        emulationLevel = 0;
    }

    public byte[] getArgs() {
        return args;
    }

    public short getArgCount() {
        return argCount;
    }

    public byte[] getDataBuffer() {
        return dataBuffer;
    }

    public int getFunctionToProcess() {
        return functionToProcess;
    }

    public int getBytesProcessed() {
        return bytesProcessed;
    }

    public boolean getDataLengthHighBit() {
        return dataLengthHighBit;
    }

    private void reset() {
        dataLength = 0;
        lengthRead = false;
        dataPos = 0;
        nodeIndex = nodes[0].getSon();
        argCount = 0;
    }

    private boolean isPrintable(short ch) {
        if (ch < '\u0020' || ch > '~')
            return false;
        else
            return true;
    }

    private boolean isDigit(short ch) {
        if (ch < '0' || ch > '9')
            return false;
        else
            return true;
    }

    public boolean processSequence(byte input[], int inputPos, int inputEnd) {
        bytesProcessed = 0;
        do {
            if (inputPos >= inputEnd)
                break;
            short ch = input[inputPos++];
            bytesProcessed++;
            boolean retried = false;
            if (nodeIndex == nodes[0].getSon()) {
                if (ch == EmulationNode.NUL && emulationLevel == 0 && nulSkipArmed)
                    continue;
                if (isPrintable(ch)) {
                    dataStart = inputPos - 1;
                    for (; inputPos < inputEnd
                            && isPrintable(input[inputPos]); inputPos++)
                        bytesProcessed++;

                    ch = (short) (inputPos - dataStart);
                    dataBuffer = new byte[ch];
                    System.arraycopy(input, dataStart, dataBuffer, 0, ch);
                    functionToProcess = nodes[0].getBro();
                    return true;
                }
            }
            do {
                EmulationNode node = nodes[nodeIndex];
                if (node.getCode() == EmulationNode.ANYBYTE) {
                    if (argCount < 15)
                        args[argCount++] = (byte) ch;
                } else if (node.getCode() == EmulationNode.BYTECNT) {
                    if (lengthRead) {
                        if ((ch & 0x80) == 0)
                            dataLengthHighBit = false;
                        else
                            dataLengthHighBit = true;
                        dataLength += ch << 8;
                        dataLength &= 32767;
                    } else {
                        dataLength = (short) (ch & 0xff);
                        lengthRead = true;
                        dataPos = 0;
                        dataBuffer = null;
                    }
                } else if (node.getCode() == EmulationNode.DATA) {
                    if (dataLength != 0) {
                        bytesProcessed--;
                        inputPos--;
                        if (dataBuffer == null)
                            dataBuffer = new byte[dataLength];
                        short available = (short) (inputEnd - inputPos);
                        short remaining = (short) (dataLength - dataPos);
                        if (available > remaining)
                            available = remaining;
                        System.arraycopy(input, inputPos, dataBuffer, dataPos,
                                available);
                        dataPos += available;
                        inputPos += available;
                        bytesProcessed += available;
                        // Wait for more input until the whole data block has arrived
                        if (dataPos != dataLength)
                            break;
                    }
                } else if (node.getCode() == EmulationNode.ANSIARG) {
                    if (ch == 0)
                        ch = 48;
                    if (isDigit(ch)) {
                        args[argCount] = (byte) (args[argCount] * 10 + ch - 48);
                        break;
                    } else {
                        args[++argCount] = 0;
                        if (ch == 59)
                            break;
                        if ((nodeIndex = node.getSon()) != 0)
                            continue;
                        reset();
                        if (!retried) {
                            retried = true;
                            continue;
                        }
                        break;
                    }
                } else if (ch != node.getCode()) {
                    nodeIndex = node.getBro();
                    if (nodeIndex == 0) {
                        reset();
                        if (!retried) {
                            retried = true;
                            continue;
                        }
                        break;
                    }
                    continue;
                }
                if (node.getSon() < 0) {
                    functionToProcess = -node.getSon();
                    reset();
                    return true;
                }
                if ((nodeIndex = node.getSon()) == 0) {
                    reset();
                    if (!retried) {
                        retried = true;
                        continue;
                    }
                    break;
                }
                if (nodes[nodeIndex].getCode() != EmulationNode.DATA || dataLength != 0)
                    break;
            } while (true);
        } while (true);
        return false;
    }

}
