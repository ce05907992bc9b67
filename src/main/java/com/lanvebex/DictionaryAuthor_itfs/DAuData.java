package com.lanvebex.DictionaryAuthor_itfs;

import java.util.ArrayList;

import com.lanvebex.ontology_itfs.IOntoNamedConcept;

/**
 * What a look-up in a package or the dictionary found. DATA_VALUE tells which fields are set:
 * 1 IDAUTYPE, 2 IDAUEXTENSION, 4 IDAUINSTANCE, 8 IDAURELATION, 16 INAMEDCONCEPT, 32 TYPELIST,
 * 64 TYPELISTNAMES, 128 INSTANCELIST, 256 INSTANCELISTNAMES, 0x400 RELATIONLISTNAMES,
 * 0x800 EXTENSIONLIST, 0x1000 NAMEDCONCEPTLIST. The other fields stay null.
 */
public class DAuData
{
    public int DATA_VALUE = 0;

    public IDAuType IDAUTYPE = null;

    public IDAuType IDAUINSTANCE = null;

    public IDAuType IDAURELATION = null;

    public IDAuExtension IDAUEXTENSION = null;

    public IOntoNamedConcept INAMEDCONCEPT = null;

    public ArrayList TYPELIST = null;

    public ArrayList INSTANCELIST = null;

    public ArrayList EXTENSIONLIST = null;

    public ArrayList NAMEDCONCEPTLIST = null;

    public ArrayList<String> TYPELISTNAMES = null;

    public ArrayList<String> INSTANCELISTNAMES = null;

    public ArrayList<String> RELATIONLISTNAMES = null;
}
