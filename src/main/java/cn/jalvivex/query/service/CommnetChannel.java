/*
 * Mutable holder for a comment record's id, name, time text and user id; getId and setId use the
 * exmid field and getTime and setTime use date, with no checks or parsing.
 */
package cn.jalvivex.query.service;

public class CommnetChannel {    
	
	private String exmid;    
	private String name;   
	private String date;    
	private String userid;

	
	public String getId(){
		return exmid;
	}
	
	public void setId(String id){
		this.exmid=id;
	}
   
	public String getName() {       
		return name;    
	}    
	
	public void setName(String name) {       
		this.name = name;    
	}    
	
	public String getTime() {      
		return date;    
	}    
	
	public void setTime(String time) {        
		this.date = time;    
	}
	
	public String getuserid() {      
		return userid;    
	}    
	
	public void setuserid(String userid) {        
		this.userid = userid;    
	}
  
	
  
}
