/*
 * Wraps a decoded server reply with an optional token. The token can be set but has no getter
 * here, and result stays null after the no-argument constructor.
 */
package net.dorlevik.cab.communication;

/**
 * What a server call gives back: the decoded reply (null for an empty result) and, after a login,
 * the token.
 */
public class RequestResult<T> {

	private T result;
	private String token;

	public RequestResult() {
	}

	public RequestResult(T result) {
		this.result = result;
	}

	public T getResult() {
		return result;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
