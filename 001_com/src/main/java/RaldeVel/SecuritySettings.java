/*
 * Password rules, lockout limits, login messages and two suppression flags for login failures and
 * default passwords, as plain public fields.
 */
package RaldeVel;

public class SecuritySettings
{
	public int MinimumPasswordLength;
	public boolean EnablePasswordStrengthCheck;
	public boolean Digits;
	public boolean Mixed;
	public boolean SpecialChar;
	public boolean EnableLockout;
	public int RetryFailure;
	public int LockoutTime;
	public String LoginMessage;
	public String FailedMessage;
	
	public boolean suppressLoginFail;
	public boolean suppressDefaultPassword;
}
