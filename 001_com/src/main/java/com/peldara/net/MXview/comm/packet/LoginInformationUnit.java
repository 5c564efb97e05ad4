/*
 * Holds one user's login record as public strings: the last login time and IP, three earlier
 * failed logins, UserId and isDefault; it has no logic.
 */
package com.peldara.net.MXview.comm.packet;

public class LoginInformationUnit {

    public String LastLoginTime;
    public String LastLoginIP;
    public String LastFailedLoginTime1;
    public String LastFailedLoginIP1;
    public String LastFailedLoginTime2;
    public String LastFailedLoginIP2;
    public String LastFailedLoginTime3;
    public String LastFailedLoginIP3;
    public String UserId;
    public String isDefault;
}
