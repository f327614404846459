package com.zalrano.weatherad.model;

/** A page of picture jokes: the same answer as Joke, its entries holding img. */
public class JokePic extends Joke {
}
