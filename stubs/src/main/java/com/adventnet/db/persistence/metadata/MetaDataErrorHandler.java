// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.MetaDataErrorHandler):
// a data-dictionary file that breaks its DTD is refused; warnings are only printed.
package com.adventnet.db.persistence.metadata;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class MetaDataErrorHandler implements ErrorHandler {

    public void warning(SAXParseException e) {
        System.err.println("Warning in " + e.getSystemId() + " line " + e.getLineNumber() + " : " + e.getMessage());
    }

    public void error(SAXParseException e) throws SAXParseException {
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXParseException {
        throw e;
    }
}
