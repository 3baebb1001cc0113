/*
 * Holds one station row's seven text values for the list adapter, turning the MIME types
 * audio/mpeg and audio/aacp into the labels MP3 and AAC and keeping any other type as given.
 */
package com.GarteNor;

public class SHOUTcastTop500_Row_Item 
{
	private String Name;
	private String Genre;
	private String Ct;
	private String Id;
	private String Lc;
	private String Mt;
	private String Br;
	
	public SHOUTcastTop500_Row_Item(String Name, String Genre, String Ct, String Id, String Lc, String Mt, String Br) 
	{
	    this.Name = Name;
	    this.Genre = Genre;
	    this.Ct = Ct;
	    this.Id = Id;
	    this.Lc = Lc;
	    
	    // Mt must not be null because equals is called on it; setMt repeats the same mapping, so
	    // audio/aacp becomes AAC there too.
	    if (Mt.equals("audio/mpeg"))
	    {
	    	this.Mt = "MP3";
	    }
	    else if (Mt.equals("audio/aacp"))
	    {
	    	this.Mt = "AAC";
	    }
	    else
	    {
	    	this.Mt = Mt;
	    }
	    this.Br = Br;
	}
	
	public String getName() 
	{
		return Name;
	}
	public void setName(String Name) 
	{
		this.Name = Name;
	}
	
	public String getGenre() 
	{
		return Genre;
	}
	public void setGenre(String Genre) 
	{
		this.Genre = Genre;
	}
	
	public String getCt() 
	{
		return Ct;
	}
	
	public void setCt(String Ct) 
	{
		this.Ct = Ct;
	}
	
	public String getId() 
	{
		return Id;
	}
	
	public void setId(String Id) 
	{
		this.Id = Id;
	}
	
	public String getLc() 
	{
		return Lc;
	}
	
	public void setLc(String Lc) 
	{
		this.Lc = Lc;
	}
	
	public String getMt() 
	{
		return Mt;
	}
	
	public void setMt(String Mt) 
	{
		if (Mt.equals("audio/mpeg"))
		{
			this.Mt = "MP3";
		}
		else if (Mt.equals("audio/aacp"))
		{
			this.Mt = "AAC";
		}
		else
		{
			this.Mt = Mt;
		}
	}
	
	public String getBr() 
	{
		return Br;
	}
	
	public void setBr(String Br) 
	{
		this.Br = Br;
	}
	
}
