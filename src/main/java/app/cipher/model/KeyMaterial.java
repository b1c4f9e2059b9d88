/*
 * Wraps int key values and exposes them as bytes.
 */
package app.cipher.model;

public class KeyMaterial {

    public int[] values;

    public KeyMaterial(int[] values) {
        this.values = values;
    }

    public byte[] toBytes() {

        byte[] bytes = new byte[values.length];

        for (int i = 0; i < values.length; i++) {
            // The cast keeps only the low eight bits, so 256 becomes 0.
            bytes[i] = (byte) values[i];
        }
        return bytes;

    }

}
