/*
 * Maps one-byte packet type codes to enum constants and back.
 */
package de.renmevio.nyssr.network.packets;

public enum EPacketType
{
    UNKNOWN((byte)0x00),
    MESSAGE((byte)0x01),
    JSON_MESSAGE((byte)0x02),
    PING((byte)0x03);
    
    private final byte mValue;
    
    EPacketType(final byte aValue)
    {
        mValue = aValue;
    }
    
    public static EPacketType get(byte aValue)
    {
        EPacketType[] arr = EPacketType.values();
        
        // Negative or too-large codes, such as 4, fall back to UNKNOWN.
        if((aValue < 0) || (aValue >= arr.length))
        {
            return EPacketType.UNKNOWN;
        }
        
        // Looks up by declaration order, so each constant's value must match its position.
        return arr[aValue];
    }
    
    public byte getValue()
    {
        return mValue;
    }
    
}
