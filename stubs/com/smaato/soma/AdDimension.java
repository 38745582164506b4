// Stand-in for the Smaato SOMA SDK: banner dimensions.
package com.smaato.soma;

public enum AdDimension { DEFAULT, LEADERBOARD }
