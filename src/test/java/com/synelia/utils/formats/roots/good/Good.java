package com.synelia.utils.formats.roots.good;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Sample XML root that JAXB can write and read.
 */
@XmlRootElement(name = "good")
public class Good {

    @XmlAttribute
    public String id;

    public String name;

    public int size;
}
