/*
 * Holds a counter value and expands it into a 16-byte AES counter block, used as the CTR IV.
 */
package app.cipher.model;

public class CounterBlock {

    public int value;

    public CounterBlock(int value) {
        this.value = value;
    }

    public byte[] toBytes() {

        byte[] block = new byte[16];

        byte[] integerBytes = new byte[4];

        // The four bytes go to indices 12 to 15, and indices 0 to 11 stay zero. For example, value
        // 0xAB gives fifteen zero bytes followed by 0xAB.
        integerBytes[0] = (byte) ((value >> 24) & 0xFF);
        integerBytes[1] = (byte) ((value >> 16) & 0xFF);
        integerBytes[2] = (byte) ((value >> 8) & 0xFF);
        integerBytes[3] = (byte) (value & 0xFF);

        //	Big Endian format
        for (int i = 15, x = integerBytes.length - 1; x >= 0; x--) {
            block[i--] = integerBytes[x];
        }
        return block;

    }

}
