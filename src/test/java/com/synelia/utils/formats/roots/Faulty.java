package com.synelia.utils.formats.roots;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Sample XML root without a no-argument constructor.
 */
@XmlRootElement
public class Faulty {

    public String name;

    public Faulty(String name) {
        this.name = name;
    }
}
