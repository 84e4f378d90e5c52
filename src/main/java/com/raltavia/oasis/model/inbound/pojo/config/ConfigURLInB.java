/*
 * Nests country entries, each with language entries, each with labelled test-bed URLs, beside an
 * endpoint and a raw JSON terminal element. The inner classes are non-static, so their instances
 * need an enclosing ConfigURLInB.
 */
package com.raltavia.oasis.model.inbound.pojo.config;

import com.google.gson.JsonElement;
import com.raltavia.oasis.model.inbound.pojo.IpEndPoint;

import java.util.ArrayList;

public class ConfigURLInB {

    public class IPTestBedInB {
        public String LABEL;
        public String URL;
    }

    public class IPLanguageInB {
        public String LABEL;
        public String LOCALE;
        public ArrayList<IPTestBedInB> TESTBED;
    }

    public class IPCountryInB {
        public String COUNTRY;
        public String LABEL;
        public String ID;
        public ArrayList<IPLanguageInB> LANG;
    }

    public ArrayList<IPCountryInB> IP_BASE;
    public IpEndPoint IP_END_POINT;
    public JsonElement TERMINAL;
}
