/*
 * Tags each ID kind with the byte that leads its serialized form, and maps such a byte back to its
 * kind.
 */
package de.renmevio.nyssr.id;

public enum EIdType
{


    INVALID( (byte) 0 ),
    INT( (byte) 1 ),
    UUID( (byte) 2 ),
    STRING( (byte) 3 );







    public static EIdType get( byte aValue )
    {
        EIdType[] arr = EIdType.values();
        // Out-of-range bytes such as -1 or 4 fall back to INVALID. Other bytes index by ordinal,
        // which works because each declared byte equals its position.
        if ( aValue < 0 || aValue >= arr.length )
        {
            return EIdType.INVALID;
        }
        return arr[aValue];
    }









    private final byte mValue;



    private EIdType( byte aValue )
    {
        mValue = aValue;
    }




    public byte getValue()
    {
        return mValue;
    }





}
