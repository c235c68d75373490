/*
 * XML parser for the vote reply, typed to a single string result.
 */
package com.e_i.presse.webservice.editorial.gsoc;

import com.e_i.presse.core.webservice.XmlParserBase;

public class SendSurveyVoteParser extends XmlParserBase<String> {
}
