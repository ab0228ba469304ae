/*
 * Maps link-type codes to localized labels and classpath icons. The public constants are the
 * codes, and getDescricao and getImage test the same ten in the same order. Anything else gives an
 * empty string from getDescricao and null from getImage.
 */
package br.com.calveno.v3.desktop.res;

import javafx.scene.image.Image;

public class ResLinks
{
	/**
	 * Codes are compared with equals, exactly and case-sensitively, so a type passed in must equal
	 * one of these strings to be recognised.
	 */
	public static final String CALVENO = "calveno";
	public static final String SITE = "site";
	public static final String WHATSAPP = "whatsapp";
	public static final String TWITTER = "twitter";
	public static final String FACEBOOK = "facebook";
	public static final String INSTAGRAM = "instagram";
	public static final String GPLUS = "gplus";
	public static final String YOUTUBE = "youtube";
	public static final String SKYPE = "skype";
	public static final String LINKEDIN = "linkedin";
	
	/**
	 * Each resource key equals its code except for GPLUS, whose key is g_plus. Unmatched or null
	 * types give an empty string.
	 */
	public static String getDescricao(String aTipo)
	{
		if (CALVENO.equals(aTipo))
		{
			return Res.getString("calveno");
		}
		else if (SITE.equals(aTipo))
		{
			return Res.getString("site");
		}
		else if (WHATSAPP.equals(aTipo))
		{
			return Res.getString("whatsapp");
		}
		else if (TWITTER.equals(aTipo))
		{
			return Res.getString("twitter");
		}
		else if (FACEBOOK.equals(aTipo))
		{
			return Res.getString("facebook");
		}
		else if (INSTAGRAM.equals(aTipo))
		{
			return Res.getString("instagram");
		}
		else if (GPLUS.equals(aTipo))
		{
			return Res.getString("g_plus");
		}
		else if (YOUTUBE.equals(aTipo))
		{
			return Res.getString("youtube");
		}
		else if (SKYPE.equals(aTipo))
		{
			return Res.getString("skype");
		}
		else if (LINKEDIN.equals(aTipo))
		{
			return Res.getString("linkedin");
		}
		
		return "";
	}
	
	/**
	 * Icon names follow link_<code><size>x<size>x.png, so YOUTUBE at 32 gives
	 * "link_youtube32x32x.png". For GPLUS the name uses gplus, not the g_plus key used for labels.
	 */
	public static Image getImage(String aTipo, int aSize)
	{		
		if (CALVENO.equals(aTipo))
		{
			return Res.getClasspathImage("link_calveno" + aSize + "x" + aSize + "x.png");
		}
		else if (SITE.equals(aTipo))
		{
			return Res.getClasspathImage("link_site" + aSize + "x" + aSize + "x.png");
		}
		else if (WHATSAPP.equals(aTipo))
		{
			return Res.getClasspathImage("link_whatsapp" + aSize + "x" + aSize + "x.png");
		}
		else if (TWITTER.equals(aTipo))
		{
			return Res.getClasspathImage("link_twitter" + aSize + "x" + aSize + "x.png");
		}
		else if (FACEBOOK.equals(aTipo))
		{
			return Res.getClasspathImage("link_facebook" + aSize + "x" + aSize + "x.png");
		}
		else if (INSTAGRAM.equals(aTipo))
		{
			return Res.getClasspathImage("link_instagram" + aSize + "x" + aSize + "x.png");
		}
		else if (GPLUS.equals(aTipo))
		{
			return Res.getClasspathImage("link_gplus" + aSize + "x" + aSize + "x.png");
		}
		else if (YOUTUBE.equals(aTipo))
		{
			return Res.getClasspathImage("link_youtube" + aSize + "x" + aSize + "x.png");
		}
		else if (SKYPE.equals(aTipo))
		{
			return Res.getClasspathImage("link_skype" + aSize + "x" + aSize + "x.png");
		}
		else if (LINKEDIN.equals(aTipo))
		{
			return Res.getClasspathImage("link_linkedin" + aSize + "x" + aSize + "x.png");
		}
		
		return null;
	}
}
