// Stand-in for the DMS backend and the sign-in server: every call but /info, discovery and the token endpoint needs a
// valid bearer token (401 otherwise); its claims are handed to the controllers as the request attribute "claims".
package net.jallenor.solutions.dms.stubs.auth;

import java.io.IOException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@RequiredArgsConstructor
public class BearerTokenFilter extends OncePerRequestFilter {

    public static final String CLAIMS = "claims";
    private static final String BEARER = "Bearer ";

    private final TokenService tokenService;

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        String path = request.getRequestURI();
        return path.equals("/info") || path.equals("/error")
                || path.endsWith("/.well-known/openid-configuration") || path.endsWith("/protocol/openid-connect/token");
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        var claims = header != null && header.startsWith(BEARER) ? tokenService.verify(header.substring(BEARER.length())) : null;
        if (claims == null || claims.isEmpty()) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            response.setHeader(HttpHeaders.WWW_AUTHENTICATE, "Bearer error=\"invalid_token\"");
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            response.getWriter().write("{\"error\":\"invalid_token\"}");
            return;
        }
        request.setAttribute(CLAIMS, claims.get());
        chain.doFilter(request, response);
    }
}
