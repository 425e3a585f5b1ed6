/*
 * Checked exception for the database helpers; getError returns the message given to the String
 * constructor, or an empty string for the other constructors.
 */
package com.brasavia.closer.db;

public class DBException extends Exception{

	private static final long serialVersionUID = 1L;

	private String error = "";
	
	public DBException(){
	}
	
	public DBException(String error){
		this.error = error;
	}
	public DBException(Throwable e){
		super(e);
	}
	
	public String getError(){
		return this.error;
	}
}
