/*
 * Wraps every DocumentStoreService method called through the Spring proxy. When a call gets a 401
 * response, it logs in again through AuthService and runs the call once more.
 */
package net.jallenor.solutions.dms.client.service;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.jallenor.solutions.dms.security.service.AuthService;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;

@Aspect
@Component
@RequiredArgsConstructor
@Slf4j
public class SecurityHelperAspect {

    private final AuthService authService;


    @Around("execution(* net.jallenor.solutions.dms.client.service.DocumentStoreService.*(..))")
    public Object tryReLoginAndExecuteAgainIfTokenSeemsToBeExpired(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (HttpClientErrorException e) {
            if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
                this.authService.reLogin();
                // Retried only once; if the second attempt fails, including with another 401, that
                // exception goes to the caller.
                return joinPoint.proceed();
            } else {
                // Other client errors are rethrown unchanged.
                throw e;
            }
        }
    }
}
