/*
 * Holds the parts of one CGI request: a type, an action, a timeout and a growing string of query
 * variables. Each addCGIvars overload appends "&name=value" without encoding, so addCGIvars("id",
 * 5) followed by addCGIvars("x", "a") gives "&id=5&x=a". The string starts with "&" once anything
 * has been added, and clearCGIvars empties it again.
 */
package QualeDor;

public class MXviewCGIVars {
	private String CGIType, CGIaction;
	private String CGIvars = "";
	private int Timeout;	   	
	
	/**
	 * Leaves the type and action null and the timeout 0 until the setters are called.
	 */
	public MXviewCGIVars() {
		
	}
	
	public MXviewCGIVars(String CGIType, String CGIaction, int Timeout){
		this.CGIType = CGIType;
		this.CGIaction = CGIaction;
		this.Timeout = Timeout;
	}	
		
	public void setCGIType(String CGIType){
		this.CGIType = CGIType;
	}
	public void setCGIaction(String CGIaction){
		this.CGIaction = CGIaction;
	}
	
	public void addCGIvars(String Var, String Data){
		CGIvars = CGIvars + "&" + Var + "=" + Data;
	}
	
	public void addCGIvars(String Var, int Data){
		CGIvars = CGIvars + "&" + Var + "=" + Data;
	}
	
	public void addCGIvars(String Var, double Data){
		CGIvars = CGIvars + "&" + Var + "=" + Data;
	}
	
	public void clearCGIvars() {
		CGIvars = "";
	}
	
	public void setTimeout(int Timeout){
		this.Timeout = Timeout;
	}
		
	public String getCGIType() {
		return this.CGIType;		
	}
	
	public String getCGIaction() {
		return this.CGIaction;			
	}
	
	public String getCGIvars() {
		return this.CGIvars;		
	}
	
	public int getTimeout() {
		return this.Timeout;		
	}
}
