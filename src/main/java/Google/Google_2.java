/*
 * Fetches a web search results page for the formula, reads the HTML line by line until one
 * contains the calculator image tag, strips the surrounding markup from that line and returns the
 * remaining result text. If no line matches or a connection error occurs, the message is printed
 * and "NO RESULT!" is returned.
 */
package Google;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Google_2 {
	public static String calc(String formel){
		try { URL connection=new URL("http://www.google.com/search?q="+formel); HttpURLConnection urlc=(HttpURLConnection)connection.openConnection();
			   urlc.setRequestProperty("User-agent","Mozilla/4.0"); BufferedReader stream=new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			   String str;
			   while((str=stream.readLine())!=null){
			     if(str.indexOf("<img src=/images/calc_img.gif>")>=0)
			       { str=str.replaceFirst("<p><table><tr><td><img src=/images/calc_img.gif></td><td>&nbsp;</td><td nowrap><font size=\\+1><b>","");
						 str=str.substring(0,str.indexOf("</b></td>"));
						 str=str.replaceAll("<font size=-2> </font>","");
						 // Rewrites power-of-ten notation, so "10<sup>3</sup>" becomes "E3" once
						 // the closing tag is removed on the next line.
						 str=str.replaceAll("10<sup>","E");
						 str=str.replaceAll("</sup>","");
						 str=str.replaceAll("&#215;","x");
					   return(str); } }
					   stream.close(); }
		catch(MalformedURLException url_err){ System.out.println("Fehler: "+url_err); }
    catch(IOException io_err){ System.out.println("Fehler: "+io_err); }
    return("NO RESULT!");
	}
}
