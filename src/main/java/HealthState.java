class HealthState {
}
