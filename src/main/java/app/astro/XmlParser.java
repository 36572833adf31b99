package app.astro;

/**
 * Helper-class implementing an XML parser.
 * 
 * Note: currently only supports extraction of simple tags with only one
 * parameter and handles limited types (Double, Int, and String.
 * 
 */
public class XmlParser {
	
	/**
	 * Contains an array of all XML record sections to be parsed.
	 */
	public String[] sections;
	
	/**
	 * Contains the most recent value parsed.
	 */
	public String value = null;
	
	protected String openTag = " ";
	
	protected String closeTag = " ";
	
	public int index = -1;

	public int skipCount;
	
	/**
	 * Constructor accepting the following arguments:
	 * 
	 * @param xmlData
	 *            the XML data
	 * 
	 * @param sectionName
	 *            the name of the (repeatable) section to split the xml content
	 * @param hasElements 
	 *            if true, the opening section tag is matched without its closing '&gt;'
	 */
	public XmlParser(String xmlData, String sectionName, boolean hasElements) {
		parseSections(xmlData, sectionName, hasElements);
	}
	
	protected void parseSections(String xmlData, String sectionName, boolean hasElements) {
		openTag = "<"+sectionName ; 
		// Without '>', "<event" also matches tags with attributes such as <event id="3">.
		if (!hasElements) openTag += ">";
		closeTag = "</"+sectionName+">";
		// split treats openTag as a regular expression.
		sections = xmlData.split(openTag);
		index = -1;
		// Text before the first tag, like an XML header, holds no close tag. index then starts at
		// 0, so nextSection begins at sections[1].
		if (sectionCount()>1 && !sections[0].contains(closeTag)) {
			index = 0; // 1st section does not contain a real XML block
			skipCount = 1;
		}
	}
	
	public boolean hasNext() {
		return (index < sections.length -1);
	}	
	public String nextSection() {
		index++;
		if ( index < sections.length)
			value = extractValue(sections[index]);
		else
			value = "";
		return value;
	}
	
	/**
	 * Constructor merely initializing sections for further access.
	 * 
	 * @param xmlData
	 *            The xml data.
	 * @param sectionName
	 *            The tag defining sections
	 */
	public XmlParser(String xmlData, String sectionName) {
		parseSections(xmlData, sectionName, false);
	}
	
	/**
	 * Remove closing tag and return the rest of XML string section
	 **/
	public String extractValue(String theSection) {
		int pos = theSection.indexOf(closeTag);
		// A close tag at position 0 yields "", the same as no close tag.
		if (pos  > 0)
			return theSection.substring(0, pos);
		return "";
	}
	
	public int sectionCount() {
		return sections.length - skipCount;
	}
	

	public static String getTagValue(String string, String eventSection) {
		return getTagContent(string, eventSection, false);
	}
	
	 public static String getTagBody(  String tagname, String data) {
			
			String result = "";
			if (data == null) return result;
			// A self-closing tag counts as empty.
			if (data.contains("<"+tagname+"/>") ) return result;
			if (!data.contains( "<"+tagname)) return result;
			
			try {
				int tagPos = data.indexOf( "<"+tagname);
				// Moves past the end of the opening tag, so attributes are excluded: <a
				// x="1">5</a> gives "5".
				tagPos = data.indexOf(">",tagPos);
				int tagEnd = data.indexOf("</"+tagname+">", tagPos);
				if (tagEnd <= tagPos+1)
					return result;
				result = data.substring(tagPos+1, tagEnd);
			} catch (Exception ex) { 
			};
		   
			return result;	
		}	
		
		public static String cutRange(String frameStr, int from, int count) {
			// This removes count characters from position from: ("abcdef", 1, 2) gives "adef".
			if (from == 0) return frameStr.substring(count);
			return frameStr.substring(0, from) + frameStr.substring(from+count);
		}
		
  public static double getDoubleValue(String string, String eventSection) {
	  try {
		return Double.parseDouble(getTagBody( string, eventSection)); 
	  } catch (Exception ex) { ex.printStackTrace(); }
	   // A missing or unparsable value returns 0, the same as a real 0.
	   return 0;
   }
  public static int getIntValue(String string, String eventSection) {
	  try {
		return Integer.parseInt(getTagBody( string, eventSection)); 
	  } catch (Exception ex) { ex.printStackTrace(); }
	   return 0;
   }  
  
 	
	public static String getTagContent(String string, String eventSection, boolean rawFormat) {
		int pos2 = -1;
		int pos3 = -1;
		if (rawFormat) {
			eventSection = cutRange(eventSection,1,eventSection.indexOf("<"+string));
			pos2 = eventSection.indexOf(">")+1;
			pos3 = eventSection.indexOf("</"+string+">");
		}
		else {
			// This skips "<name>": "<v>3</v>" gives pos2 3 and pos3 4, so "3". A missing open tag
			// still leaves pos2 positive.
			pos2 = eventSection.indexOf("<"+string+">")+string.length()+2;
			pos3 = eventSection.indexOf("</"+string+">");
		}
 
		// An absent close tag gives -1 and so "".
		return (pos2 > 0 && pos3 > 0) ? eventSection.substring(pos2 , pos3) : "";
	}

}
