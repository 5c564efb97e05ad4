/*
 * A menu item that carries one long packing its access rules into hex digits: multiple-selection,
 * account level, item type, device level and link level, each read back by masking out its digit.
 */
package UI;

import javax.swing.JMenuItem;

public class PrivilegedMenuItem extends JMenuItem
{
    /**
     * Bits 16–19 hold multiple-selection, 12–15 the account, 8–11 the type, 4–7 the device level
     * and 0–3 the link level; for example, ALLOW_MULTIPLE_SELECTION | ACCOUNT_OPERATOR |
     * TYPE_DEVICE | DEVICE_SNMP is 0x12330.
     */
    private long Authority;
    
    //Authority
    public final static long    ALLOW_MULTIPLE_SELECTION    = 0x10000;
    public final static long    NOTALLOW_MULTIPLE_SELECTION = 0;

    //ACCOUNT
    public final static long ACCOUNT_GUEST          = 0x1000;
    public final static long ACCOUNT_OPERATOR       = 0x2000;
    public final static long ACCOUNT_ADMINISTRATOR  = 0x3000;

    //GENERAL / Device / Link
    public final static long TYPE_GENERAL = 0x100;
    public final static long TYPE_LINK    = 0x200;
    public final static long TYPE_DEVICE  = 0x300;

    //Link Authority
    public final static long LINK_GROUP    = 0x1;
    public final static long LINK_WIRELESS = 0x2;
    public final static long LINK_GENERAL  = 0x3;

    //Device Authority
    public final static long DEVICE_UNKNOWN = 0x10;
    public final static long DEVICE_ICMP    = 0x20;
    public final static long DEVICE_SNMP    = 0x30;
    public final static long DEVICE_MOXA    = 0x40;
    public final static long DEVICE_MOXA_ROUTER = 0x50;
    public final static long DEVICE_SBU     = 0x60;

    public PrivilegedMenuItem(String ItemName, long Authority)
    {
        super(ItemName);
        this.Authority = Authority;
    }

    /**
     * Each getter keeps one digit in place without shifting; 0x12330 gives account 0x2000, type
     * 0x300, device 0x30 and link 0.
     */
    public long getAccountAuthority()
    {
        return (Authority & 0x0000F000);
    }

    public long getTypeAuthority()
    {
        return (Authority & 0x00000F00);
    }

    public long getDeviceAuthority()
    {
        return (Authority & 0x000000F0);
    }

    public long getLinkAuthority()
    {
        return (Authority & 0x0000000F);
    }

    /**
     * True only when bits 16–19 equal exactly 1; any other value in that digit counts as not
     * allowed.
     */
    public boolean getMultipleSelection()
    {
        if ((Authority & 0x000F0000) != this.ALLOW_MULTIPLE_SELECTION)
            return false;
        else
            return true;
    }
}
