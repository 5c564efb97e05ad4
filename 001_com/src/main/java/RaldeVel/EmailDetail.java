/*
 * Mail server settings: host, login, sender, port and encryption type code.
 */
package RaldeVel;

public class EmailDetail {
    public String Server;
    public String Uid;
    public String Pwd;
    public String Sender;
    public int Port;
    public int Encrypt_Type;
    
	 public void EmailDetail()
	 {
	 }
}
