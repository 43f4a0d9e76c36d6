/*
 * Mutable holder for one record's id, name, time text, address, count, size text and user id, each
 * read and written only through a getter and setter pair with no checks.
 */
package cn.jalvivex.query.service;

public class Channel {    
	
	/**
	 * Backs getId and setId, the only accessors for this value.
	 */
	private String exmid;    
	private String name;   
	/**
	 * Backs getTime and setTime; kept as text and never parsed.
	 */
	private String date;    
	private String url;    
	private int num; 
	/**
	 * File size held as text, read and written through getfilesize and setfilesize.
	 */
	private String filesize;
	private String userid;

	public int getNum() {        
		return num;   
	}   
	
	public String getUrl() {        
		return url;   
		}   
	
	public String getId(){
		return exmid;
	}
	
	public void setId(String id){
		this.exmid=id;
	}
   
	public String getName() {       
		return name;    
	}    
	
	public void setUrl(String url) {        
		this.url = url;    
	}    
	
	public void setNum(int num) {        
		this.num = num;   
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
	
	public String getfilesize() {      
		return filesize;    
	}    
	
	public void setfilesize(String count) {        
		this.filesize = count;    
	}
	
	public String getuserid() {      
		return userid;    
	}    
	
	public void setuserid(String userid) {        
		this.userid = userid;    
	}
  
}
