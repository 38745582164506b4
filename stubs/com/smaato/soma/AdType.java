// Stand-in for the Smaato SOMA SDK: kinds of ads to ask for.
package com.smaato.soma;

public enum AdType { ALL }
