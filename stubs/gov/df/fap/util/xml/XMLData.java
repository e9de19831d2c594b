package gov.df.fap.util.xml;

import java.util.HashMap;

/**
 * Stand-in for the fap platform's XMLData: one row, column names in lower case as keys.
 */
public class XMLData extends HashMap {

    private static final long serialVersionUID = 1L;
}
