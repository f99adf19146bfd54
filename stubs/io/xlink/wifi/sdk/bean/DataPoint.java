/*
 * Stand-in for the XLink SDK's DataPoint: one data point of a device (index, type code, value and
 * its definition: range, unit, description, name). Values set by the app keep their wrapper
 * (Boolean, Byte, Short); values reported by a purifier carry the wrapper of their index.
 */
package io.xlink.wifi.sdk.bean;

public class DataPoint {
    private final int index;
    private final int type;
    /** Set by the setters below, or by the stand-in purifiers when they report a reading. */
    protected Object value;
    private int min;
    private int max;
    private String symbol;
    private String description;
    private String name;

    public DataPoint(int index, int type) {
        this.index = index;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public Object getValue() {
        return value;
    }

    public void setValueOfBool(boolean value) {
        this.value = value;
    }

    public void setValueOfByte(byte value) {
        this.value = value;
    }

    public void setValueOfShort(short value) {
        this.value = value;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DataPoint{index=" + index + ", type=" + type + ", value="
                + (value instanceof byte[] ? java.util.Arrays.toString((byte[]) value) : value)
                + ", min=" + min + ", max=" + max + ", symbol=" + symbol
                + ", description=" + description + ", name=" + name + "}";
    }
}
