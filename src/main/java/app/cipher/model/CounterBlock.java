package app.cipher.model;

public class CounterBlock {

    public int value;

    public CounterBlock(int value) {
        this.value = value;
    }

    public byte[] toBytes() {

        byte[] block = new byte[16];

        int integer = value;
        byte[] integerBytes = new byte[4];

        integerBytes[0] = (byte) ((integer >> 24) & 0xFF);
        integerBytes[1] = (byte) ((integer >> 16) & 0xFF);
        integerBytes[2] = (byte) ((integer >> 8) & 0xFF);
        integerBytes[3] = (byte) ((integer) & 0xFF);

        //	Big Endian format
        for (int i = 15, x = integerBytes.length - 1; x >= 0; x--) {
            block[i--] = integerBytes[x];
        }
        return block;

    }

}
