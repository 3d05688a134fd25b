// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.MetaDataEntityResolver):
// hands the XML parser the data-dictionary DTD from beside DataDictionary on the classpath.
package com.adventnet.db.persistence.metadata;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MetaDataEntityResolver implements EntityResolver {

    public InputSource resolveEntity(String publicId, String systemId) {
        if (systemId == null || !systemId.endsWith("data-dictionary.dtd")) {
            return null;
        }
        InputSource source = new InputSource(DataDictionary.class.getResourceAsStream("conf/data-dictionary.dtd"));
        source.setSystemId(systemId);
        return source;
    }
}
