// Stand-in for the host framework's marker of a service that lives in the host process and is looked up by name through Framework.service.
package com.qualator.framework.service;

public interface ILocalService {
}
